/*
 * Stand-in for the app's backend (not app code): an error answer of the API.
 */
package standin.server;

/**
 * Thrown by a handler to fail a call. The backend answers a failure with the HTTP status and the
 * body {"code":int,"msg":string}; the client passes the status (not the code) to its callbacks,
 * except where a request's handleError reads the code (VerifyRequest, GroupRequest).
 */
public final class ApiError extends RuntimeException {
	public final int status;
	public final int code;

	public ApiError(int status, int code, String msg) {
		super(msg);
		this.status = status;
		this.code = code;
	}

	public ApiError(int status, String msg) {
		this(status, status, msg);
	}

	public static ApiError badRequest(String msg) {
		return new ApiError(400, msg);
	}

	public static ApiError forbidden(String msg) {
		return new ApiError(403, msg);
	}

	public static ApiError notFound(String msg) {
		return new ApiError(404, msg);
	}
}
