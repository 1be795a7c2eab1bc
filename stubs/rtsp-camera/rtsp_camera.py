#!/usr/bin/python3
# Stands in for the Wi-Fi camera's RTSP server: serves a live H.264 test picture at
# rtsp://<this machine>:554/stream_audio/h264 until stopped (Ctrl-C).
# Run as root (port 554): /usr/bin/python3 stubs/rtsp-camera/rtsp_camera.py [port]
# Debian packages: python3-gi gir1.2-gst-rtsp-server-1.0 gstreamer1.0-plugins-base
# gstreamer1.0-plugins-good gstreamer1.0-plugins-ugly
import sys

import gi
gi.require_version('Gst', '1.0')
gi.require_version('GstRtspServer', '1.0')
from gi.repository import GLib, Gst, GstRtspServer

Gst.init(None)
server = GstRtspServer.RTSPServer()
server.set_service(sys.argv[1] if len(sys.argv) > 1 else '554')
factory = GstRtspServer.RTSPMediaFactory()
factory.set_launch('( videotestsrc is-live=true pattern=ball ! video/x-raw,width=1280,height=720,framerate=25/1 '
                   '! x264enc tune=zerolatency key-int-max=25 ! rtph264pay name=pay0 pt=96 config-interval=1 )')
factory.set_shared(True)
server.get_mount_points().add_factory('/stream_audio/h264', factory)
server.attach(None)
print('rtsp://127.0.0.1:%s/stream_audio/h264' % server.get_service(), flush=True)
GLib.MainLoop().run()
