/*
 * Serializable flag result holding a single upload boolean.
 */
package com.welnotix.android.router.service.result;

import java.io.Serializable;

public class RegisterData implements Serializable {
    public boolean upload;
}
