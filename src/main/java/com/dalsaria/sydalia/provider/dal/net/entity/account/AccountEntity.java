/*
 * Declares an empty account type with no fields or methods.
 */
package com.dalsaria.sydalia.provider.dal.net.entity.account;

public class AccountEntity {
}
