package com.fendato.domain.importer

import com.fendato.data.local.room.entity.CustomPropertyEntity
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.PropertyBlock
import com.fendato.domain.repository.NoteRepository
import java.util.Locale

class MarkdownNotesImporter(
    private val repository: NoteRepository
) {
    /**
     * Everything an import created: the ids of its notes, folders, custom properties and
     * property tags, and the file names of the media files it copied.
     */
    private class ItemsCreatedByImport {
        val noteIds: MutableList<String> = mutableListOf() // notes this import created
        val folderIds: MutableList<String> = mutableListOf() // folders this import created
        val customPropertyIds: MutableList<String> = mutableListOf() // custom properties this import created
        val propertyTagIds: MutableList<String> = mutableListOf() // property tags this import created
        val mediaFileNames: MutableList<String> = mutableListOf() // media files copied into app storage
    }

    /**
     * Turns the imported properties of a note into property blocks, creating missing custom
     * properties and the property tags of tag-holding values in the repository.
     */
    private suspend fun propertyBlocksFor(
        properties: List<ImportedProperty>,
        spaceId: String,
        now: Long,
        customPropertiesByName: MutableMap<String, CustomPropertyEntity>,
        createdItems: ItemsCreatedByImport
    ): List<NoteBlock> {
        val blocks = mutableListOf<NoteBlock>()

        for (property in properties) {
            val destination = property.destination
            val emptyBlock: PropertyBlock = when (destination) {
                is PropertyDestination.BuiltIn -> {
                    PropertyBlock(
                        id = newImportId(),
                        propertyType = destination.propertyType,
                        updatedAt = now
                    )
                }

                is PropertyDestination.Custom -> {
                    // The cache key is lowercased with Locale.ROOT, so names differing only in
                    // case share one entry whatever the device locale.
                    val normalizedName = destination.name.lowercase(Locale.ROOT)
                    var customProperty = customPropertiesByName[normalizedName]
                    if (customProperty == null) {
                        // On a cache miss the repository is asked before anything is created, so
                        // an existing property in the space is reused, not duplicated.
                        customProperty = repository.findCustomPropertyInSpace(spaceId, destination.name)
                        if (customProperty == null) {
                            customProperty = finishEvenIfStopped {
                                repository.createCustomPropertyInSpace(
                                    spaceId = spaceId,
                                    rawName = destination.name,
                                    valueType = destination.valueType
                                )
                            }
                            // Only properties created here are recorded; ones found in the
                            // repository are not.
                            createdItems.customPropertyIds += customProperty.propertyId
                        }
                        // Found and created properties are both cached, so later properties with
                        // the same name skip the repository.
                        customPropertiesByName[normalizedName] = customProperty
                    }

                    PropertyBlock(
                        id = newImportId(),
                        customPropertyId = customProperty.propertyId,
                        customLabel = customProperty.name,
                        customValueType = customProperty.valueType,
                        updatedAt = now
                    )
                }
            }

            // A null block drops this property, but a custom property created above stays created
            // and recorded.
            val block = emptyBlock.withImportedValue(property.value)
            if (block != null) {
                if (block.valueType.holdsTags) {
                    // Tags are created only for kept blocks whose value type holds tags.
                    val tags = finishEvenIfStopped {
                        repository.createPropertyTagsInSpace(spaceId, block.tagPoolKey, block.tags)
                    }
                    createdItems.propertyTagIds += tags.map { it.tagId }
                }
                blocks += block
            }
        }

        // Blocks keep the input order, minus dropped properties.
        return blocks
    }
}
