// Stand-in for vivo push's log entry: its text, level and flag.
package com.vivo.push.command;

public class LogCommand {
    private final String logContent;
    private final int logLevel;
    private final boolean logFlag;

    public LogCommand(String logContent, int logLevel, boolean logFlag) {
        this.logContent = logContent;
        this.logLevel = logLevel;
        this.logFlag = logFlag;
    }

    public String getLogContent() {
        return logContent;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public boolean getLogFlag() {
        return logFlag;
    }
}
