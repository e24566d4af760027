/*
 * A checked exception thrown by server requests. Callers such as loadDicData and flushMyAppUser
 * catch it and show its text in an alert, while the numeric code stays with it.
 */
package wellario.util;

/**
 * An error reply of the server (errcode above 100). The server's message is carried in every text
 * field, under each name the callers read.
 */
public class ServerException extends Exception {
	private static final long serialVersionUID = 1L;
	public Integer code;
	public String message;
	public String errorMessage;
	public String errorMsg;
	public String msg;

	public ServerException(Integer code, String message) {
		super(message);
		this.code = code;
		this.message = message;
		this.errorMessage = message;
		this.errorMsg = message;
		this.msg = message;
	}
}
