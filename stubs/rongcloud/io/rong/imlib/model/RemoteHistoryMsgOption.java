// Stand-in for RongCloud IM's RemoteHistoryMsgOption: paging options for a server history look-up.
package io.rong.imlib.model;

public class RemoteHistoryMsgOption {
    private long dataTime;
    private int count = 20;

    public long getDataTime() { return dataTime; }
    public void setDataTime(long dataTime) { this.dataTime = dataTime; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
