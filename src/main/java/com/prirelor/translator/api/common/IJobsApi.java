package com.prirelor.translator.api.common;

/**
 * Job operations keyed by job id; results arrive through the callback.
 */
public interface IJobsApi extends IBaseApi {

	/**
	 * 获取任务的信息
	 * @param jobId
	 * @param callListener
	 */
	public void jobInfo(String jobId, IApiCallBack callListener);

	/**
	 * 删除任务
	 * 
	 * @param jobId
	 * @param callListener
	 */
	public void deleteJobs(String jobId, IApiCallBack callListener);


	/**
	 * 完成工作
	 *
	 * @param jobId
	 * @param callListener
	 */
	public void finishJob(String jobId, IApiCallBack callListener);

    /**
     * Switches the given job into edit mode.
     */
    public void changeJobToEdit(String jobId, IApiCallBack callListener);

}
