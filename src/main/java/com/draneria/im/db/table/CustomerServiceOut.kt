/*
 * Reuses every CustomerService field as a separate type and adds no members.
 */
package com.draneria.im.db.table

class CustomerServiceOut():CustomerService()
