// Stand-in for vivo push's list-tags result: the result code, the tags and the request it answers.
package com.vivo.push.command;

import java.util.ArrayList;
import java.util.List;

public class ListTagsCommand {
    private final int resultCode;
    private final List<String> tags;
    private final String requestId;

    public ListTagsCommand(int resultCode, List<String> tags, String requestId) {
        this.resultCode = resultCode;
        this.tags = tags != null ? new ArrayList<>(tags) : new ArrayList<>();
        this.requestId = requestId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getRequestId() {
        return requestId;
    }
}
