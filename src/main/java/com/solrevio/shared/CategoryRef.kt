package com.solrevio.shared

/**
 * A spend category, reduced to what the engines need: an id to match spend against and the
 * name we surface to the user.
 */
data class CategoryRef(val id: Long, val name: String)
