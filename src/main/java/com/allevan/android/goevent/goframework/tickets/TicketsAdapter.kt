/*
 * Shows each ticket as a RecyclerView page inflated from the ticket_page layout, filling in the
 * event name, the QR text, a QR image and a void banner. TicketViewHolder does the binding and
 * draws the QR bitmap with ZXing through encodeQrCode each time a page is bound. The adapter only
 * reads the list it is given.
 */
package com.allevan.android.goevent.goframework.tickets

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ViewIds
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.allevan.android.goevent.goframework.manager.ThemeManager as GOColorManager
import com.allevan.signalfestival.R
import com.journeyapps.barcodescanner.BarcodeEncoder

class TicketsAdapter(private val tickets: List<Ticket>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = tickets.size

    override fun onBindViewHolder(holderRaw: RecyclerView.ViewHolder, position: Int) {
        // getOrNull skips binding for a position past the end of the list instead of throwing, and
        // holders of any other type are left untouched.
        val ticket = tickets.getOrNull(position)
        if (holderRaw is TicketViewHolder && ticket != null) {
            holderRaw.bind(ticket)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.ticket_page, viewGroup, false)
        return TicketViewHolder(view)
    }

    private fun encodeQrCode(content: String): Bitmap? {
        val multiFormatWriter = MultiFormatWriter()
        try {
            // Requests an 800 by 800 pixel QR matrix, which BarcodeEncoder then turns into a
            // bitmap of that size.
            val bitMatrix: BitMatrix = multiFormatWriter.encode(content, BarcodeFormat.QR_CODE, 800, 800)
            val barcodeEncoder = BarcodeEncoder()
            return barcodeEncoder.createBitmap(bitMatrix)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        // A WriterException gives null, which leaves the ImageView without a picture.
        return null
    }

    inner class TicketViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(ticket: Ticket) {
            with(itemView.findViewById<TextView>(ViewIds.event_name)) {
                text = ticket.eventName
                setTextColor(GOColorManager.from(context).getColorValue("text"))
            }
            with(itemView.findViewById<TextView>(ViewIds.qrcode_value)) {
                text = ticket.qrCode
                setTextColor(GOColorManager.from(context).getColorValue("text"))
            }

            itemView.findViewById<ImageView>(ViewIds.qrcode_image).let {
                // A null qrCode also gives a null bitmap, so a recycled holder does not keep the
                // previous ticket's image.
                val qrCodeImage = ticket.qrCode?.let { content -> encodeQrCode(content) }
                it.setImageBitmap(qrCodeImage)
            }

            itemView.findViewById<TextView>(ViewIds.void_banner).let {
                // Both branches set visibility, so a recycled holder never keeps the banner state
                // of the ticket it showed before.
                it.visibility = if (ticket.void) View.VISIBLE else View.GONE
            }
        }
    }
}
