package com.prirelor.translator.mvp.bean;

/**
 * Whether the summary of a job has been shown.
 * Stored by greenDAO (SummaryBeanDao); id is the row key.
 */
public class SummaryBean {

    /**
     * Row key assigned on insert; null until stored and ignored by equals.
     */
    private Long id;
    public String jobid;
    public String showstate;

    public SummaryBean() {
    }

    public SummaryBean(Long id, String jobid, String showstate) {
        this.id = id;
        this.jobid = jobid;
        this.showstate = showstate;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJobid() {
        return this.jobid;
    }

    public void setJobid(String jobid) {
        this.jobid = jobid;
    }

    public String getShowstate() {
        return this.showstate;
    }

    public void setShowstate(String showstate) {
        this.showstate = showstate;
    }

    /**
     * Entries with the same jobid are the same entry.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Uses getClass, so a subclass instance never equals a SummaryBean.
        if (obj == null || getClass() != obj.getClass()) return false;
        SummaryBean that = (SummaryBean) obj;
        // Two entries with a null jobid are equal, which matches their shared hash of 0.
        return jobid != null ? jobid.equals(that.jobid) : that.jobid == null;
    }

    @Override
    public int hashCode() {
        return jobid != null ? jobid.hashCode() : 0;
    }
}
