/*
 * Wraps a list of NewBankcard records; both the property and the ArrayList it holds are mutable.
 */
package com.draneria.xxw.snas.bean

import java.util.ArrayList

data class BankCardHistoryList(var bankCardList:ArrayList<NewBankcard>){

}
