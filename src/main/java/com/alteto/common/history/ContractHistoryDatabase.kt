/*
 * Room database that holds the contract history table, opened lazily as a process-wide singleton
 * built on the application context.
 */
package com.alteto.common.history

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [ContractHistoryEntity::class],
    version = 1,
    exportSchema = false
)
abstract class ContractHistoryDatabase : RoomDatabase() {
    abstract fun contractHistoryDao(): ContractHistoryDao

    companion object {
        @Volatile
        private var INSTANCE: ContractHistoryDatabase? = null

        fun get(context: Context): ContractHistoryDatabase {
            // The volatile read skips the lock once the database is built, and the second check
            // inside synchronized stops two threads from building separate instances.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    ContractHistoryDatabase::class.java,
                    "contract_history.db"
                ).build().also { INSTANCE = it }
            }
        }
    }
}
