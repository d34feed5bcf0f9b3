package core.game.sdk.internal.login.callback;

/**
 * Marker for what KtAutoLoginDialog is given to continue a saved login; the dialog casts it to
 * AutoLoginCallback.
 */
public interface LoginCallback {
}
