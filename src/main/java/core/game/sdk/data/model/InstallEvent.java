package core.game.sdk.data.model;

/**
 * The first-start install event.
 */
public class InstallEvent extends InstallInfo {
}
