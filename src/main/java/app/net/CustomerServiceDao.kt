/*
 * Room data-access interface for the CustomerService table. Queries read every row, rows filtered
 * by service_target (newest first by time), or a row by target_id, and two inserts write rows. The
 * LiveData variants re-emit whenever Room sees the table change.
 */
package app.net

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.draneria.im.db.table.CustomerService
import com.draneria.im.db.table.CustomerServiceOut

@Dao
interface CustomerServiceDao {
    @Query("SELECT * FROM CustomerService")
    fun getAll(): List<CustomerService>?

    @Query("SELECT * FROM CustomerService WHERE service_target = '2' ORDER BY time DESC")
    fun getTargetTwoServices(): List<CustomerServiceOut>?

    @Query("SELECT * FROM CustomerService WHERE service_target = '2' ORDER BY time DESC")
    fun observeTargetTwoServices(): LiveData<List<CustomerServiceOut>>

    @Query("SELECT * FROM CustomerService WHERE service_target = '3' ORDER BY time DESC")
    fun getTargetThreeServices(): List<CustomerServiceOut>?


    @Query("SELECT * FROM CustomerService WHERE target_id = :targetId")
    fun findCustomerService(targetId: String?): CustomerService?

    @Query("SELECT * FROM CustomerService WHERE target_id = :targetId")
    fun findCustomerServiceLiveData(targetId: String?): LiveData<CustomerService?>

    /**
     * REPLACE overwrites an existing row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg customerServices: CustomerService)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(customerService: CustomerService?)
}
