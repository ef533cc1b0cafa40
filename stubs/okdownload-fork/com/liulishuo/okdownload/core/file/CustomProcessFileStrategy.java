// Stand-in for the customised okdownload build's CustomProcessFileStrategy, which the served okdownload 1.0.7 does
// not hold: the file strategy DownLoader installs; here it keeps the library's own handling of the files a task writes.
package com.liulishuo.okdownload.core.file;

public class CustomProcessFileStrategy extends ProcessFileStrategy {
}
