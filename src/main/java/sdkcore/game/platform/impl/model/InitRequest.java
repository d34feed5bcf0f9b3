package sdkcore.game.platform.impl.model;

import core.game.sdk.data.model.InstallInfo;

/**
 * The init request's device values.
 */
public class InitRequest extends InstallInfo {
}
