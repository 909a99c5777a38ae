// Working replacement for XXPermissions' OnPermission: told which asked permissions were granted or denied.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** isAll: every asked permission is granted. */
    void hasPermission(List<String> granted, boolean isAll);

    /** quick: at least one was denied for good, so Android no longer shows its prompt for it. */
    void noPermission(List<String> denied, boolean quick);
}
