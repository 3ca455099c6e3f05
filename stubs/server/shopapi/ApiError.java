package shopapi;

/** A failure answer of the shop API stand-in: the envelope's code and the message the app shows. */
public class ApiError extends Exception {
    public final String code;

    public ApiError(String code, String message) {
        super(message);
        this.code = code;
    }
}
