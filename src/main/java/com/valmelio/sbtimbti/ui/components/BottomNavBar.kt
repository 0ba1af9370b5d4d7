/*
 * Draws a bottom navigation bar with one item per BottomTab entry, in declaration order, colouring
 * the one equal to current in Accent and the rest in TextSecondary. It keeps no selection state: a
 * tap only calls onTabSelected, so the caller must pass the new tab back as current for the
 * highlight to move.
 */
package com.valmelio.sbtimbti.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.sp

import com.valmelio.sbtimbti.ui.navigation.BottomTab
import com.valmelio.sbtimbti.ui.theme.Accent
import com.valmelio.sbtimbti.ui.theme.BgPrimary
import com.valmelio.sbtimbti.ui.theme.TextSecondary

@Composable
fun BottomNavBar(current: BottomTab, onTabSelected: (BottomTab) -> Unit) {
    NavigationBar(containerColor = BgPrimary) {
        BottomTab.entries.forEach { tab ->
            NavigationBarItem(
                selected = current == tab,
                onClick = { onTabSelected(tab) },
                icon = { Icon(tab.icon, contentDescription = tab.label, tint = if (current == tab) Accent else TextSecondary) },
                label = { Text(tab.label, color = if (current == tab) Accent else TextSecondary, fontSize = 11.sp) },
            )
        }
    }
}

/**
 * Gives each tab a default Material icon; the when has no else branch, so any new BottomTab entry
 * will not compile until it gets an icon here.
 */
private val BottomTab.icon: ImageVector
    get() = when (this) {
        BottomTab.Home -> Icons.Default.Favorite
        BottomTab.Test -> Icons.Default.Psychology
        BottomTab.Archive -> Icons.Default.Folder
        BottomTab.Profile -> Icons.Default.Person
    }
