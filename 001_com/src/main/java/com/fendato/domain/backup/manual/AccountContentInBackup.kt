package com.fendato.domain.backup.manual

/** Whether a backup holds the account's daily notes and calendar. */
class AccountContentInBackup(val hasDailyNotes: Boolean, val hasCalendar: Boolean)
