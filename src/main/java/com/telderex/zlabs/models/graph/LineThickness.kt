/*
 * Line thickness is a plain Int, and nothing here limits its range.
 */
package com.telderex.zlabs.models.graph

typealias LineThickness = Int
