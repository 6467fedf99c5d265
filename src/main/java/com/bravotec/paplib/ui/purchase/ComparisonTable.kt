/*
 * Lays out the comparison as a padded column of rows, each split by weight into a label cell and
 * two value cells, so every row lines up into the same three columns. The header reuses LabelCell
 * with an empty label and no row, which keeps the first column's width without text or icon. Free
 * values are regular weight in testimonialText, while Pro values and both headers are bold.
 */
package com.bravotec.paplib.ui.purchase

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Free vs Pro table: a header row with the two column labels, then one row per capability with
 * its label (and icon, if any), the Free value and the Pro value.
 */
@Composable
fun ComparisonTable(
    rows: List<ComparisonRow>,
    modifier: Modifier = Modifier,
    freeLabel: String,
    proLabel: String,
) {
    Column(modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Row(modifier = Modifier.fillMaxWidth()) {
            // An empty label still takes weight 2, so the column headers sit above their values.
            LabelCell("", null)
            ValueCell(freeLabel, NarrativeColors.freeColumnBg, Color.Black, bold = true)
            ValueCell(proLabel, NarrativeColors.proColumnBg, NarrativeColors.proColumnText, bold = true)
        }
        rows.forEach { row ->
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                LabelCell(row.label, row)
                ValueCell(row.freeValue, NarrativeColors.freeColumnBg, NarrativeColors.testimonialText, bold = false)
                ValueCell(row.proValue, NarrativeColors.proColumnBg, NarrativeColors.proColumnText, bold = true)
            }
        }
    }
}

/** The label column takes twice the width of a value column. */
@Composable
private fun RowScope.LabelCell(label: String, row: ComparisonRow?) {
    // Weights 2, 1 and 1 give this cell half the row and each value cell a quarter. The background
    // comes before the padding, so the 12 dp padding is coloured too.
    Row(
        modifier = Modifier.weight(2f).background(NarrativeColors.labelColumnBg).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only a row with an icon shows one; the header, having no row, never does.
        val icon = row?.icon
        if (icon != null) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp).padding(end = 6.dp))
        }
        Text(text = label, color = Color.Black, fontSize = 14.sp)
    }
}

@Composable
private fun RowScope.ValueCell(text: String, background: Color, color: Color, bold: Boolean) {
    // A null fontWeight leaves the default weight, and the cell weight of 1 shares the remaining
    // half of the row equally with the other value cell.
    Text(
        text = text,
        color = color,
        fontSize = 14.sp,
        fontWeight = if (bold) FontWeight.Bold else null,
        textAlign = TextAlign.Center,
        modifier = Modifier.weight(1f).background(background).padding(12.dp),
    )
}
