package com.belberio.tatkal;

/**
 * Element type of the report screens' groups field (SparseArray<Group>), which nothing fills
 * yet.
 */
public class Group {
}
