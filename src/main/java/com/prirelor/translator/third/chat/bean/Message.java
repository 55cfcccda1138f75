package com.prirelor.translator.third.chat.bean;

import com.prirelor.translator.mvp.bean.MatchProBean;
import com.prirelor.translator.mvp.bean.TranslateTagBean;

import java.util.List;

/**
 * One row of the workbench chat: the source (isSend false) or the target (isSend true) of a
 * segment. Two messages are equal when they belong to the same segment and side. Every row is
 * text, so the type, status title and can-edit flag the callers pass are not kept.
 */
public class Message {
	/**
	 * Only these two states change how ChatAdapter draws a row.
	 */
	public static final int MSG_STATE_FAIL = 2;
	public static final int MSG_STATE_SENDING = 3;

	private String id;
	private int state;
	private String content;
	private boolean isSend;
	private String sendErrorMsg;
	private String sourceLang;
	private String targetLang;
	private List<MatchProBean> proTermArr;
	private List<TranslateTagBean> tags;

	public Message(String id, int type, int state, String content, boolean isSend) {
		this(id, type, state, content, isSend, null, null);
	}

	public Message(String id, int type, int state, String content, boolean isSend, String statusTitle,
			String canEdit) {
		// sendErrorMsg, both languages, pro terms and tags start null and are set separately.
		this.id = id;
		this.state = state;
		this.content = content;
		this.isSend = isSend;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isSend() {
		return isSend;
	}

	public String getSendErrorMsg() {
		return sendErrorMsg;
	}

	public void setSendErrorMsg(String sendErrorMsg) {
		this.sendErrorMsg = sendErrorMsg;
	}

	public String getSourceLang() {
		return sourceLang;
	}

	public void setSourceLang(String sourceLang) {
		this.sourceLang = sourceLang;
	}

	public String getTargetLang() {
		return targetLang;
	}

	public void setTargetLang(String targetLang) {
		this.targetLang = targetLang;
	}

	public List<MatchProBean> getProTermArr() {
		return proTermArr;
	}

	public void setProTermArr(List<MatchProBean> proTermArr) {
		this.proTermArr = proTermArr;
	}

	public List<TranslateTagBean> getTags() {
		return tags;
	}

	public void setTags(List<TranslateTagBean> tags) {
		this.tags = tags;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof also returns false for null.
		if (!(o instanceof Message)) {
			return false;
		}
		Message other = (Message) o;
		// Content and state are ignored, so a row edited in place still equals its earlier copy.
		return isSend == other.isSend && (id == null ? other.id == null : id.equals(other.id));
	}

	@Override
	public int hashCode() {
		// Consistent with equals. e.g. an id hashing to 5 gives 10 for the source and 11 for the
		// target.
		return (id == null ? 0 : id.hashCode()) * 2 + (isSend ? 1 : 0);
	}
}
