package app.data;

/**
 * Where the app's data comes from; AppConfig keeps one.
 */
public class DataSource {
}
