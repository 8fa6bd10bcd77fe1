/*
 * A course as the API answers it and as one row of CourseModel's table. isMyCourse and sortOrder
 * are the only fields with setters. GetCourse uses them to copy the stored values onto a freshly
 * fetched course.
 */
package com.veltaren.android.dao.model;

public class Course {

    private long id;
    private String title;
    private String localPriceCurrencyCode;
    /**
     * Boxed, so that a missing price survives the round trip through a NULL column in
     * CourseModel.load.
     */
    private Long localPriceAmountMicros;
    private boolean isMyCourse;
    private int sortOrder;

    public Course(long id, String title, String localPriceCurrencyCode, Long localPriceAmountMicros, boolean isMyCourse, int sortOrder) {
        this.id = id;
        this.title = title;
        this.localPriceCurrencyCode = localPriceCurrencyCode;
        this.localPriceAmountMicros = localPriceAmountMicros;
        this.isMyCourse = isMyCourse;
        this.sortOrder = sortOrder;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLocalPriceCurrencyCode() {
        return localPriceCurrencyCode;
    }

    public Long getLocalPriceAmountMicros() {
        return localPriceAmountMicros;
    }

    public boolean isMyCourse() {
        return isMyCourse;
    }

    public void setIsMyCourse(boolean isMyCourse) {
        this.isMyCourse = isMyCourse;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
