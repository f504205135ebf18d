/*
 * Request body for a feedback post: the feedback text and a contact field that may be empty.
 */
package com.xw.powersave.hottest.bean;

public class ZHFeedbackBean {

    public String content;
    public String contact;
}
