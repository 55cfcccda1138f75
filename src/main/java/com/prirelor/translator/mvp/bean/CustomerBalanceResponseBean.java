package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * Page of the customer balance history; list_num "0" means no rows.
 */
public class CustomerBalanceResponseBean {
    /**
     * Compare as text, e.g. "0".equals(list_num), since this is not a number.
     */
    public String list_num;
    public String customer_money_title;
    public List<CustomerBalance> balance_list;
}
