/*
 * Carries a dialog's title and message, plus the confirm and cancel actions that AppDialog wires
 * to its buttons. A null title makes AppDialog use its default title.
 */
package com.selrania.app.bean;

/**
 * 对话框的标题、内容，以及确定和取消时要做的事
 */
public abstract class AppDialogWrap {

	private String title;
	private String message;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public abstract void confirm();

	public abstract void cancel();
}
