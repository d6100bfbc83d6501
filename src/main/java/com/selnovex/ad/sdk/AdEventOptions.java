/*
 * Immutable event data made through the nested Builder, whose setters chain and whose build copies
 * every current value into a new object. Nothing is required: unset strings stay null and the
 * level and amount stay 0. An event can therefore carry only what it needs, such as a login with
 * just a user id.
 */
package com.selnovex.ad.sdk;

/**
 * The data of a player event sent with DFAdApi.dispatchEvent.
 */
public final class AdEventOptions {

    /**
     * The ids and names are kept as given, with no trimming or checks.
     */
    private final String userId;
    private final String serviceId;
    private final String roleId;
    private final String roleName;
    private final int roleLevel;
    private final String orderId;
    private final String productId;
    private final String productName;
    /**
     * A whole count of the smallest unit; for example, a price of 30.00 in a two-decimal currency
     * is 3000.
     */
    private final long amount;

    private AdEventOptions(Builder builder) {
        this.userId = builder.userId;
        this.serviceId = builder.serviceId;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.roleLevel = builder.roleLevel;
        this.orderId = builder.orderId;
        this.productId = builder.productId;
        this.productName = builder.productName;
        this.amount = builder.amount;
    }

    public String getUserId() {
        return userId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public long getAmount() {
        return amount;
    }

    /**
     * A fresh builder builds an event with every field empty.
     */
    public static final class Builder {
        private String userId;
        private String serviceId;
        private String roleId;
        private String roleName;
        private int roleLevel;
        private String orderId;
        private String productId;
        private String productName;
        private long amount;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setRoleLevel(int roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        /** In the smallest currency unit. */
        public Builder setAmount(long amount) {
            this.amount = amount;
            return this;
        }

        /**
         * The builder can be reused; each build takes a snapshot of its values at that moment.
         */
        public AdEventOptions build() {
            return new AdEventOptions(this);
        }
    }
}
