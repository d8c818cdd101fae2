package core;

/**
 * Receives a text result (TaskCallback's default onValueSelected). Nothing in the app builds that
 * kind yet.
 */
public interface ResultListener {
    void onResult(String text);
}
