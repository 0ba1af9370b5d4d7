/*
 * Builds a version-2 quiz_records table by hand with raw SQLite, then lets Room open the same file
 * with only MIGRATION_2_3 registered, and reads the row back through QuizRepository. The row must
 * keep its fields, gain an empty personalityPayloadJson, and convert to a result whose score line
 * still parses.
 */
package com.valmelio.sbtimbti.data.local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.valmelio.sbtimbti.data.repository.QuizRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

/** A version-2 database file upgraded to 3 through MIGRATION_2_3 keeps its saved records. */
@RunWith(AndroidJUnit4::class)
class AppDatabaseMigrationTest {
    @Test
    fun upgradeFrom2KeepsRecords() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // getDatabasePath gives the file Room will open under the name upgrade.db. Its folder is
        // created first because openOrCreateDatabase does not create missing parent folders.
        val file = context.getDatabasePath("upgrade.db").apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL(
                "CREATE TABLE quiz_records (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, testId TEXT NOT NULL, " +
                    "testTitle TEXT NOT NULL, resultType TEXT NOT NULL, resultTitle TEXT NOT NULL, " +
                    "resultDescription TEXT NOT NULL, scoreLinesJson TEXT NOT NULL, " +
                    "lovetiPayloadJson TEXT NOT NULL, createdAt INTEGER NOT NULL)",
            )
            // The VALUES list follows the column order of the CREATE TABLE above, and
            // lovetiPayloadJson is left empty.
            db.execSQL(
                "INSERT INTO quiz_records VALUES (7, 'loveti_main', 'LOVETI', 'Dawn', '晨光', '旧存档', " +
                    "'[{\"label\":\"晨光\",\"percent\":40}]', '', 1700000000000)",
            )
            // Setting user_version to 2 is what makes Room treat the file as version 2 and run the
            // migration to 3.
            db.version = 2
        }

        // No destructive fallback here: a missing or failing migration throws instead of wiping.
        val database = Room.databaseBuilder(context, AppDatabase::class.java, "upgrade.db")
            .addMigrations(AppDatabase.MIGRATION_2_3)
            .build()
        try {
            // Room opens the file lazily, so the migration runs here on the first DAO call. The !!
            // fails the test if row 7 was lost.
            val record = runBlocking { QuizRepository(database.quizRecordDao()).getRecord(7) }!!
            assertEquals("loveti_main" to "晨光", record.testId to record.resultTitle)
            // The column added by the migration reads as an empty string for a row that existed
            // before it.
            assertEquals("", record.personalityPayloadJson)
            val result = QuizRepository(database.quizRecordDao()).recordToResult(record)
            assertEquals(40, result.scoreLines.single().percent)
            // An empty payload string converts to a null personalityPayload instead of failing to
            // parse.
            assertNull(result.personalityPayload)
            // The stored user_version confirms that the upgrade was written to the file.
            assertEquals(3, database.openHelper.readableDatabase.version)
        } finally {
            // Closing in finally releases the file even when an assertion above fails.
            database.close()
        }
    }
}
