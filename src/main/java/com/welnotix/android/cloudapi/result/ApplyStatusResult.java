package com.welnotix.android.cloudapi.result;

import java.io.Serializable;

/**
 * Where the user's application to be a star stands (status 2 approved, 3 under review) and the email
 * it gave.
 */
public class ApplyStatusResult extends DataResult<ApplyStatusResult.Data> {

    private static final long serialVersionUID = 1L;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private Integer status;
        private String email;

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

    }

}
