/*
 * Turns category tree query results into the response models. Each node becomes a
 * CategoryTreeItem, its children become ChildrenItems, and theirs become leaf ChildrenItems.
 */
@file:JvmName("CategoryTreeResponseKt")

package com.galmenia.cloudacademyapp.networking.response.v3

import app.search2.LibraryCategoryTreeListQuery
import java.math.BigDecimal

/**
 * Unmapped fields such as color and level stay null. A legacyId that isn't a BigDecimal gives a
 * null id, and toInt truncates, so 12.9 gives 12.
 */
fun LibraryCategoryTreeListQuery.Node.toCategoryTreeItem() = CategoryTreeItem(
    name = briefTitle,
    title = title,
    description = description,
    children = children?.map {
        it.toChildrenItem()
    },
    id = (legacyId as? BigDecimal)?.toInt(),
    slug = slug,
)

/**
 * The nodes list is mapped without a null check, so the result's list is never null.
 */
fun LibraryCategoryTreeListQuery.LibraryCategoryTree.toCategoryTreeResponse() =
    CategoryTreeResponse(
        nodes = nodes.map { it.toCategoryTreeItem() },
    )

fun LibraryCategoryTreeListQuery.Child.toChildrenItem() = ChildrenItem(
    descriptiveName = briefTitle,
    descriptiveTitle = title,
    slug = slug,
    categoryType = type,
    id = (legacyId as? BigDecimal)?.toInt(),
    children = children?.map {
        // Grandchildren get no children list, so nesting stops here.
        ChildrenItem(
            descriptiveTitle = it.title,
            descriptiveName = it.briefTitle,
            slug = it.slug,
            id = (it.legacyId as? BigDecimal)?.toInt(),
            categoryType = it.type,
        )
    },
)
