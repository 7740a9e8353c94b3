package com.fendato.domain.backup.manual

import com.fendato.data.local.room.entity.CategoryEntity

/**
 * Categories from a backup that are to be added locally, plus the local id for each backup category id.
 */
class CategoriesToImport(
    val localCategoryIdByBackupId: Map<String, String>,
    val newCategories: List<CategoryEntity>,
)
