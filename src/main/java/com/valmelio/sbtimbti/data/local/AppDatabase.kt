/*
 * Builds one shared Room database for the quiz_records table and hands out its DAO. The get method
 * upgrades version 2 files by adding a column. When no migration path exists, it drops and
 * rebuilds the tables.
 */
package com.valmelio.sbtimbti.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(
    entities = [QuizRecordEntity::class],
    version = 3,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun quizRecordDao(): QuizRecordDao

    companion object {
        private const val NAME = "sbti.db"

        /**
         * Volatile makes an instance assigned inside the lock visible to threads that read it
         * without locking.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Existing rows get an empty string, which meets NOT NULL and matches the entity's
         * default.
         */
        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "ALTER TABLE quiz_records ADD COLUMN personalityPayloadJson TEXT NOT NULL DEFAULT ''",
                )
            }
        }

        fun get(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                // The second null check stops two racing threads from each building a database.
                // The application context keeps no activity alive.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    NAME,
                ).addMigrations(MIGRATION_2_3)
                    .fallbackToDestructiveMigration()
                    .build().also { instance = it }
            }
        }
    }
}
