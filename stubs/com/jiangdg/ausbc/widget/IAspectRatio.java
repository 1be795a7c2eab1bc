package com.jiangdg.ausbc.widget;

// SKELETON: to be written (issue 7)
public interface IAspectRatio {
}
