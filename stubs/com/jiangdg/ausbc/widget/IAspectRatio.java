package com.jiangdg.ausbc.widget;

// Stand-in for the USB camera library's camera view type: the screens here give no such view.
public interface IAspectRatio {
}
