package com.bravotec.paplib.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravotec.paplib.R
import com.bravotec.paplib.model.CustomAspectRatio

/**
 * Lets the user manage custom aspect ratios. Ratios are stored as width divided by height.
 */
class CustomAspectRatioActivity : ComponentActivity() {

    class Preset(val name: String, val ratio: Float)

    // Built-in ratios mix portrait values below 1 (A4 0.7071, Letter 8.5/11, Legal 8.5/14,
    // 5:7) with landscape values above 1 (Phi, Cinema, Ultra-wide).
    private val presets = listOf(
        Preset("A4", 0.7071f),
        Preset("Letter", 0.7727f),
        Preset("Legal", 0.6071f),
        Preset("Phi", 1.618f),
        Preset("Cinema", 2.39f),
        Preset("Ultra-wide", 2.3333f),
        Preset("5:7", 0.7143f),
    )

    private val ratios = mutableStateListOf<CustomAspectRatio>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved ratios are added before the content is set, so the first composition already
        // lists them.
        ratios.addAll(CustomAspectRatio.load(this))
        setContent {
            MaterialTheme {
                Screen()
            }
        }
    }

    /**
     * Two states drive the screen: a flag for the add dialog and the ratio to delete, which is
     * null when nothing is being deleted.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun Screen() {
        var showAddDialog by remember { mutableStateOf(false) }
        var deleteTarget by remember { mutableStateOf<CustomAspectRatio?>(null) }
        val title = getString(R.string.pref_custom_aspect_ratios_title)

        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(title) },
                    navigationIcon = { IconButton(onClick = ::finish, content = ComposableSingletonsCustomAspectRatioActivity.lambda_1) }
                )
            },
            floatingActionButton = {
                FloatingActionButton(onClick = { showAddDialog = true }) { Icon(Icons.Filled.Add, ADD_TITLE) }
            }
        ) { padding ->
            if (ratios.isEmpty()) {
                // No ratios yet: show a message inside a box.
                Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                    Text(
                        getString(R.string.custom_aspect_ratio_list_empty),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                    )
                }
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    items(ratios.toList()) { ratio -> RatioPreview(ratio) { deleteTarget = ratio } }
                    // Room below the last card, so the add button does not cover it.
                    item(content = ComposableSingletonsCustomAspectRatioActivity.lambda_2)
                }
            }
        }

        // The add dialog is composed only while the flag is true.
        if (showAddDialog) {
            AspectRatioContent(
                existing = ratios.toList(),
                onDismiss = { showAddDialog = false },
                onSave = { name, ratio, reciprocal ->
                    val customAspectRatio = CustomAspectRatio(ratio, name, false)
                    ratios.add(customAspectRatio)
                    // The reciprocal is added directly after the original, so both are in the list
                    // before saving.
                    if (reciprocal) ratios.add(customAspectRatio.createReciprocal())
                    // The dialog closes only after the save returns.
                    CustomAspectRatio.save(this, ratios.toList())
                    showAddDialog = false
                }
            )
        }

        // A non-null delete target opens the delete dialog.
        val target = deleteTarget
        if (target != null) {
            AlertDialog(
                onDismissRequest = { deleteTarget = null },
                confirmButton = {
                    Button(
                        onClick = {
                            // The ratio is removed before saving, so the saved list no longer holds
                            // it. The target is then cleared.
                            ratios.remove(target)
                            CustomAspectRatio.save(this, ratios.toList())
                            deleteTarget = null
                        },
                        content = ComposableSingletonsCustomAspectRatioActivity.lambda_3
                    )
                },
                dismissButton = {
                    OutlinedButton(onClick = { deleteTarget = null }, content = ComposableSingletonsCustomAspectRatioActivity.lambda_4)
                },
                title = { Text(title) },
                text = { Text(getString(R.string.custom_aspect_ratio_name, target.name)) }
            )
        }
    }

    /** One saved ratio: its name, its value (italic for a reciprocal) and a delete button. */
    @Composable
    private fun RatioPreview(ratio: CustomAspectRatio, onDelete: () -> Unit) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors()
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(ratio.name, fontSize = 16.sp, fontWeight = FontWeight(500))
                    Text(
                        String.format("%.3f", ratio.ratio),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                        fontSize = 13.sp,
                        fontStyle = if (ratio.isReciprocal) FontStyle.Italic else null
                    )
                }
                IconButton(onClick = onDelete, content = ComposableSingletonsCustomAspectRatioActivity.lambda_5)
            }
        }
    }

    /**
     * Add-ratio dialog. Its form state is remembered, so typed input survives recomposition. A
     * preset fills the name and the ratio.
     */
    @Composable
    private fun AspectRatioContent(
        existing: List<CustomAspectRatio>,
        onDismiss: () -> Unit,
        onSave: (String, Float, Boolean) -> Unit
    ) {
        var nameText by remember { mutableStateOf("") }
        var ratioText by remember { mutableStateOf("") }
        // Adding the reciprocal starts on; no error is shown at first.
        var addReciprocal by remember { mutableStateOf(true) }
        var nameError by remember { mutableStateOf(false) }
        var ratioError by remember { mutableStateOf<String?>(null) }

        // value is null when the typed text does not give a number.
        val value = ratioText.toFloatOrNull()
        // The inverse exists only for positive values, which avoids dividing by zero. For example,
        // "0.75" gives 1.3333, while "0", "-2" or "abc" give null.
        val inverseValue = if (value != null && value > 0f) 1f / value else null
        // When the name is blank, label stays "".
        var label = ""
        if (nameText.isNotBlank()) {
            // matches() needs the whole name to be digits, a colon, then digits, so "16:9 wide"
            // takes the else branch. The parts are swapped, so "16:9" becomes "9:16".
            label = if (nameText.matches(Regex("\\d+:\\d+"))) {
                nameText.split(":").let { it[1] + ":" + it[0] }
            } else {
                // Values above 1 get " (P)". Everything else gets " (L)", including values of 1 or
                // below and a null value.
                nameText + if (value != null && value > 1f) " (P)" else " (L)"
            }
        }

        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                Button(onClick = {
                    val name = nameText.trim()
                    val ratio = ratioText.toFloatOrNull()
                    // Both checks always run, so an empty name and a bad ratio are flagged together.
                    nameError = name.isEmpty()
                    var valid = false
                    // The ratio must lie within [0.1, 10] and differ from every existing ratio;
                    // ratios closer than 0.001 count as equal.
                    if (ratio != null && ratio >= CustomAspectRatio.MIN_RATIO && ratio <= CustomAspectRatio.MAX_RATIO) {
                        if (existing.any { Math.abs(it.ratio - ratio) < 0.001f }) {
                            ratioError = getString(R.string.custom_aspect_ratio_duplicate)
                        } else {
                            valid = !nameError
                        }
                    } else {
                        ratioError = getString(R.string.custom_aspect_ratio_invalid)
                    }
                    if (valid) onSave(name, ratio!!, addReciprocal)
                }) { Text(getString(R.string.general_create)) }
            },
            dismissButton = { OutlinedButton(onClick = onDismiss, content = ComposableSingletonsCustomAspectRatioActivity.lambda_6) },
            title = { Text(ADD_TITLE) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    presets.chunked(4).forEach { row ->
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            row.forEach { preset ->
                                Text(
                                    preset.name,
                                    modifier = Modifier
                                        .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(8.dp))
                                        .clickable {
                                            nameText = preset.name
                                            ratioText = preset.ratio.toString()
                                            ratioError = null
                                        }
                                        .padding(horizontal = 12.dp, vertical = 6.dp),
                                    fontSize = 13.sp
                                )
                            }
                        }
                    }
                    OutlinedTextField(
                        value = nameText,
                        onValueChange = { nameText = it; nameError = false },
                        label = { Text("Name") },
                        isError = nameError,
                        singleLine = true
                    )
                    OutlinedTextField(
                        value = ratioText,
                        onValueChange = { ratioText = it; ratioError = null },
                        label = { Text("Ratio (width / height)") },
                        supportingText = ratioError?.let { error -> { Text(error) } },
                        isError = ratioError != null,
                        singleLine = true
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Switch(checked = addReciprocal, onCheckedChange = { addReciprocal = it })
                        Text(
                            "Also add " + label + (inverseValue?.let { String.format(" (%.3f)", it) } ?: ""),
                            modifier = Modifier.padding(start = 8.dp)
                        )
                    }
                }
            }
        )
    }

    companion object {
        private const val ADD_TITLE = "Add aspect ratio"

        /** Lets Java callers write CustomAspectRatioActivity.start(context). */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, CustomAspectRatioActivity::class.java))
        }
    }
}
