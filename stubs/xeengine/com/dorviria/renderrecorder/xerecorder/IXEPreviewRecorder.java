// Stand-in for the XEngine SDK's IXEPreviewRecorder: the preview recorder's type.
package com.dorviria.renderrecorder.xerecorder;

public interface IXEPreviewRecorder {
}
