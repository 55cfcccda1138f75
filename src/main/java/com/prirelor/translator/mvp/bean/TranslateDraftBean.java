package com.prirelor.translator.mvp.bean;

/**
 * A translation draft kept for a job.
 * Stored by greenDAO (TranslateDraftBeanDao); id is the row key.
 */
public class TranslateDraftBean {

    /**
     * Row key assigned on insert; null until stored and ignored by equals.
     */
    private Long id;
    public String jobid;
    public String content;

    public TranslateDraftBean() {
    }

    public TranslateDraftBean(Long id, String jobid, String content) {
        this.id = id;
        this.jobid = jobid;
        this.content = content;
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

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Entries with the same jobid are the same entry.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Uses getClass, so a subclass instance never equals a TranslateDraftBean.
        if (obj == null || getClass() != obj.getClass()) return false;
        TranslateDraftBean that = (TranslateDraftBean) obj;
        // Two drafts with a null jobid are equal, which matches their shared hash of 0.
        return jobid != null ? jobid.equals(that.jobid) : that.jobid == null;
    }

    @Override
    public int hashCode() {
        return jobid != null ? jobid.hashCode() : 0;
    }
}
