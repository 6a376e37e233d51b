package app.exceptions;

/**
 * Text that could not be decoded; code is the close code to report (1007: invalid data).
 */
public class CodecException extends Exception {
    private final int code;

    public CodecException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
