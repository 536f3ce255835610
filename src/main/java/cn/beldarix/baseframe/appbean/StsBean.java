/*
 * Holds the reply to a credential request: a request id and a nested CredentialsBean with the key
 * id, key secret, security token and expiration. Every value is a String stored as given. Nothing
 * here checks expiration, so callers decide when the credentials are stale.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

/**
 * Temporary OSS/VOD credentials from the STS service.
 */
public class StsBean extends BaseDataBean {

    private String requestId;
    /**
     * credentials is null until it is set, so callers check it before reading any key.
     */
    private CredentialsBean credentials;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public CredentialsBean getCredentials() {
        return credentials;
    }

    public void setCredentials(CredentialsBean credentials) {
        this.credentials = credentials;
    }

    /**
     * Unlike StsBean, this class does not extend BaseDataBean. Its getters hand the values back
     * unchanged.
     */
    public static class CredentialsBean {

        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
        /**
         * expiration is raw text. It is not parsed or compared with the clock here.
         */
        private String expiration;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public void setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public void setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
        }

        public String getExpiration() {
            return expiration;
        }

        public void setExpiration(String expiration) {
            this.expiration = expiration;
        }
    }
}
