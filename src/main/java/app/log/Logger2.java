package app.log;

public interface Logger2 {
    /**
     * debug and error also take an argument array, error a Throwable as well.
     */
    void debug(String str, String str2, String str3, Object[] objArr);
    void error(String str, String str2, String str3, Object[] objArr, Throwable th);
    void info(String str, String str2, String str3);
    boolean isLoggable(int i);
    void print(String str);
    void warn(String str, String str2, String str3);
}
