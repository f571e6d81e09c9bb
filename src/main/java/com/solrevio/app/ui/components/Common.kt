/*
 * Shared Compose building blocks for the app's screens: cards, labelled text and amount fields, a
 * dropdown picker, stat tiles, an empty-list message, a progress bar and two Canvas charts. Every
 * component is stateless except PickerField, which remembers only whether its menu is open. Values
 * come in as parameters and edits go out through callbacks, so callers own and store all data.
 * DonutChart and LegendRow take the same DonutSlice list, so a chart and its legend can come from
 * one source, though only the chart skips non-positive values. Text fields hand back raw text, and
 * callers do the parsing.
 */
package com.solrevio.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** A full-width card whose content is laid out in a padded column. */
@Composable
fun SectionCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // The caller's modifier is applied first and fillMaxWidth after it, so every card spans its
    // parent's width whatever the caller passes.
    Card(modifier = modifier.fillMaxWidth()) {
        // The padded Column is the receiver of content, so callers can use ColumnScope modifiers
        // such as weight directly.
        Column(Modifier.padding(16.dp), content = content)
    }
}

/** Single-line text field with the decimal keyboard, for amounts typed as text. */
@Composable
fun AmountField(
    value: String,
    onChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    prefix: String? = null,
) {
    // The decimal keyboard only changes which keyboard appears. Every typed character still
    // reaches onChange, so callers must parse and reject bad text themselves. A null prefix gives
    // a null slot, so no prefix area is drawn.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label) },
        prefix = prefix?.let { { Text(it) } },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        modifier = modifier.fillMaxWidth(),
    )
}

/** Read-only field that opens a menu of [options]; each option is shown through [labelFor]. */
@Composable
fun <T> PickerField(
    label: String,
    selected: T,
    options: List<T>,
    labelFor: (T) -> String,
    onSelect: (T) -> Unit,
) {
    // The open state is kept here rather than by the caller, and it starts closed again if the
    // picker leaves composition.
    var expanded by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }) {
        // The field is read-only and its onValueChange does nothing, so the shown text changes
        // only when a new selected value comes back after onSelect.
        OutlinedTextField(
            value = labelFor(selected),
            onValueChange = {},
            readOnly = true,
            label = { Text(label) },
            trailingIcon = dropdownArrowIcon,
            modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
        )
        // Dismissing the menu, by tapping outside or pressing back, only closes it and leaves the
        // selection as it was.
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Each option becomes its own item, duplicates included. Choosing one reports it first
            // and then closes the menu.
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(labelFor(option)) },
                    onClick = {
                        onSelect(option)
                        expanded = false
                    },
                )
            }
        }
    }
}

/** Plain labelled text field. */
@Composable
fun TextFieldRow(
    value: String,
    onChange: (String) -> Unit,
    label: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = true,
) {
    // Unlike AmountField, the caller picks the keyboard type here, and singleLine can be turned
    // off for multi-line notes.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label) },
        singleLine = singleLine,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        modifier = Modifier.fillMaxWidth(),
    )
}

/** A small card with a label, a figure drawn in [color] and an optional line under it. */
@Composable
fun StatTile(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.onSurface,
    subtitle: String? = null,
) {
    Card(modifier = modifier) {
        Column(Modifier.padding(14.dp)) {
            Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
            Spacer(Modifier.height(4.dp))
            Text(value, color = color, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            // Without a subtitle, neither its text nor its spacer is added, so the tile is
            // shorter.
            subtitle?.let {
                Spacer(Modifier.height(2.dp))
                Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/** Centred message for an empty list, with an optional icon above it. */
@Composable
fun EmptyState(icon: ImageVector?, title: String, body: String) {
    Column(
        Modifier.fillMaxWidth().padding(vertical = 32.dp, horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With no icon, the 12dp gap is skipped too. The icon has no content description, so
        // screen readers pass over it.
        icon?.let {
            Icon(it, contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(40.dp))
            Spacer(Modifier.height(12.dp))
        }
        Text(title, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
        Spacer(Modifier.height(4.dp))
        Text(
            body,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Center,
        )
    }
}

/** Horizontal bar filled to [fraction] (clamped to 0..1) in [color]. */
@Composable
fun ProgressBar(fraction: Float, color: Color) {
    // The progress is passed as a lambda, so it is read when the bar draws. NaN is checked first
    // because coerceIn leaves NaN unchanged, since every comparison with NaN is false. Examples:
    // 1.3 draws a full bar, -0.2 draws an empty one, and 0/0 draws an empty one.
    LinearProgressIndicator(
        progress = { if (fraction.isNaN()) 0f else fraction.coerceIn(0f, 1f) },
        color = color,
        trackColor = MaterialTheme.colorScheme.surfaceVariant,
        strokeCap = StrokeCap.Round,
        modifier = Modifier.fillMaxWidth().height(8.dp).clip(RoundedCornerShape(4.dp)),
    )
}

/**
 * Ring chart of [slices] with a label and a figure in the middle. Only slices with a positive
 * value take a share of the ring; with none, an empty ring is drawn.
 */
@Composable
fun DonutChart(slices: List<DonutSlice>, centerLabel: String, centerValue: String, modifier: Modifier = Modifier) {
    // The theme colour is read here because MaterialTheme can't be read inside the Canvas draw
    // block, which is not composable.
    val track = MaterialTheme.colorScheme.surfaceVariant
    Box(modifier.fillMaxWidth().height(200.dp), contentAlignment = Alignment.Center) {
        Canvas(Modifier.size(180.dp)) {
            // The stroke is centred on the arc's path, so the arc is inset by half the stroke on
            // each side to keep the ring inside the canvas. With a 180dp canvas and a 28dp stroke,
            // the path is a 152dp circle that starts 14dp in.
            val stroke = 28.dp.toPx()
            val inset = stroke / 2
            val arcSize = Size(size.width - stroke, size.height - stroke)
            val topLeft = Offset(inset, inset)
            // The full track is drawn first, so the slices paint over it and any uncovered part
            // still shows as track.
            drawArc(track, 0f, 360f, false, topLeft, arcSize, style = Stroke(stroke))
            // Zero, negative, NaN and infinite values are dropped. An infinite value would make
            // total infinite and every sweep NaN or zero.
            val shown = slices.filter { it.value > 0 && it.value.isFinite() }
            val total = shown.sumOf { it.value }
            if (total > 0) {
                // Angles run clockwise from three o'clock, so -90 starts the first slice at twelve
                // o'clock. Example: values 30 and 10 give a total of 40. The first slice sweeps
                // 270 degrees from -90, and the second sweeps 90 degrees from 180, which closes
                // the ring.
                var start = -90f
                shown.forEach { slice ->
                    val sweep = (slice.value / total * 360).toFloat()
                    drawArc(slice.color, start, sweep, false, topLeft, arcSize, style = Stroke(stroke))
                    start += sweep
                }
            }
        }
        // This is composed after the Canvas inside the centred Box, so the text sits over the
        // ring's hole.
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(centerLabel, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
            Text(centerValue, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        }
    }
}

/** One line per slice: its colour dot, label and value shown through [format]. */
@Composable
fun LegendRow(slices: List<DonutSlice>, format: (Double) -> String) {
    // Unlike DonutChart, this gives every slice a row, including slices with zero or negative
    // values.
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        slices.forEach { slice ->
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(10.dp).clip(CircleShape).background(slice.color))
                Spacer(Modifier.width(8.dp))
                // weight(1f) gives the label the spare width, which pushes the value to the right
                // edge.
                Text(slice.label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                Text(format(slice.value), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}

/** Line through [points] in order, scaled between their lowest and highest value. */
@Composable
fun HistoryChart(points: List<Double>, modifier: Modifier = Modifier) {
    val line = MaterialTheme.colorScheme.primary
    Canvas(modifier) {
        // Fewer than two points draw nothing. This also keeps min() and max() from throwing on an
        // empty list and stepX from dividing by zero.
        if (points.size < 2) return@Canvas
        val min = points.min()
        // When all points are equal the range would be 0. Using 1.0 instead puts every point on
        // the bottom edge.
        val range = (points.max() - min).takeIf { it > 0 } ?: 1.0
        val stepX = size.width / (points.size - 1)
        val path = Path()
        points.forEachIndexed { i, v ->
            val x = i * stepX
            // Canvas y grows downward, so the value is flipped: the lowest point lands at the
            // bottom and the highest at the top. Example: points 10, 20 and 15 on a 200 by 100
            // canvas give stepX 100 and the points (0,100), (100,0) and (200,50).
            val y = size.height - ((v - min) / range * size.height).toFloat()
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        drawPath(path, line, style = Stroke(width = 3.dp.toPx(), cap = StrokeCap.Round))
    }
}
