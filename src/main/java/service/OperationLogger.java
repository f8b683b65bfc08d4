package service;

import cn.valririo.www.log.AppLogger;

/**
 * The cashier's operation log: AppLogger, whose records carry the operation tag.
 */
public final class OperationLogger {

    private OperationLogger() {
    }

    public static AppLogger getInstance() {
        return AppLogger.getInstance();
    }
}
