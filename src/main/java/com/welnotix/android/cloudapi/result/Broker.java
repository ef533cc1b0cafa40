package com.welnotix.android.cloudapi.result;

import java.io.Serializable;

/**
 * The agency a user or star belongs to; grade 1 is an ordinary member.
 */
public class Broker implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private int grade;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

}
