package core.game.sdk.internal.config;

/**
 * The SDK server's address, set from the config file's serverUrl.
 */
public class ServerConfig {
    public static String baseUrl;
}
