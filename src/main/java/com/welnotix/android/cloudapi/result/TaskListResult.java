/*
 * Holds a task list with a title, description and status of its own and one Items entry per task.
 * Every field is a plain value with a getter and setter that do no checking, so no range or
 * consistency rule, such as progress against complete, is enforced here; callers must handle what
 * the response sends.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's tasks: each with how far it has got (progress of complete), its award and state.
 */
public class TaskListResult extends BaseResult {

    /**
     * Fixed so serialized copies stay readable after changes; it only takes effect if this class
     * is Serializable through its parent.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String desc;
    private int status;
    /**
     * Starts as an empty list so getItems is non-null unless setItems or the parsed response
     * supplies null.
     */
    private List<Items> items = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    /**
     * Static nested so a task entry can be built without a TaskListResult instance, and
     * Serializable so it can be written out on its own.
     */
    public static class Items implements Serializable {

        private static final long serialVersionUID = 1L;

        private long id;
        private String type;
        private String name;
        /**
         * Neither progress nor complete is checked here, so a caller that divides progress by
         * complete must handle complete being 0.
         */
        private int progress;
        private int complete;
        private String award;
        private int status;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public int getComplete() {
            return complete;
        }

        public void setComplete(int complete) {
            this.complete = complete;
        }

        public String getAward() {
            return award;
        }

        public void setAward(String award) {
            this.award = award;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

    }

}
