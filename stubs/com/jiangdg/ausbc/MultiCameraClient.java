package com.jiangdg.ausbc;

import com.jiangdg.ausbc.callback.IPreviewDataCallBack;
import com.jiangdg.ausbc.camera.bean.PreviewSize;

import java.util.List;

// SKELETON: to be written (issue 7)
public class MultiCameraClient {
    public static class ICamera {
        public List<PreviewSize> getAllPreviewSizes(Double aspectRatio) { return null; }
        public void removePreviewDataCallBack(IPreviewDataCallBack callBack) { }
    }
}
