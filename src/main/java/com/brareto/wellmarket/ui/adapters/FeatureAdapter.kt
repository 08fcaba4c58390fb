/*
 * Lists a product's features, each with a spinner of its properties, and sends the chosen property
 * of every feature to the server as one group. list holds one property id per row position. It is
 * seeded on first bind and overwritten when a spinner reports a selection. Once the last row has
 * been bound, every selection serializes the whole list with Gson and calls selectGroup with
 * layoutId. The outcome goes out as a local updateProduct broadcast that carries type plus either
 * groupSelected or msg.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.FeaturesModel
import com.brareto.wellmarket.Model.SelectGroupResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.google.gson.Gson
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * layoutId is passed to the parent and also sent as the second argument of selectGroup.
 */
class FeatureAdapter(context: Context, data: ArrayList<FeaturesModel>, layoutId: Int) : ParentRecyclerAdapter<FeaturesModel>(context, data, layoutId) {


    // set once the last feature row is bound; only then are selections sent
    private var lastOne:Boolean = false
    /**
     * Index i holds the chosen property id for feature row i, so a list of 3 and 7 is sent as the
     * JSON text [3,7].
     */
    var list =ArrayList<Int>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {

        val v = LayoutInflater.from(mcontext)
            .inflate(R.layout.rv_card_feature, parent, false)
        return FeatureHolder(v)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // Once set, lastOne stays true for all later binds.
        if (position== data!!.lastIndex){lastOne=true}
        Log.e("<<<LAST",lastOne.toString())
        val viewHolder = holder as FeatureHolder
        val model = data!![position]
        // propertyNames and propertyIds are parallel. The same index refers to the same property.
        var propertyNames = arrayListOf<String?>()
        var propertyIds = arrayListOf<Int>()
        viewHolder.featureName.text = model.feature



        // the selected property goes first so the spinner shows it
        for (i in 0 until model.properities!!.size) {
            if (model.properities!![i].selected == 1) {
                propertyNames.add(0, model.properities!![i].name)
                propertyIds.add(0, model.properities!![i].id)

            } else {
                propertyNames.add(model.properities!![i].name)
                propertyIds.add(model.properities!![i].id)
            }

        }
        // The default id is the selected property, or the first one if none is selected. An empty
        // properities list throws here. A row bound again keeps its one entry.
        if (position == this.list.size) this.list.add(propertyIds[0])
        Log.e("<<<<LISTBefore",this.list.distinct().toString())


        // The spinner starts at index 0, which matches the default id stored in list.
        val adapter1 = ArrayAdapter(mcontext, R.layout.spinner_item, propertyNames)
        adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
        viewHolder.spinner.adapter = adapter1
        // Android spinners usually report their initial item once after the adapter is set, so the
        // last row's first bind can already trigger a send.
        viewHolder.spinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position2: Int, id: Long) {

                Log.e("<<<ITEM_SELECTED",propertyIds[position2].toString() + "-------" + propertyNames[position2])
                // position2 indexes the spinner entries, which line up with propertyIds, so the
                // row's slot receives the id of the chosen name.
                this@FeatureAdapter.list.set(position,propertyIds[position2])
                Log.e("<<<<LISTAfter",this@FeatureAdapter.list.toString())

                // Before the last row is bound, selections only update list, so a partial list is
                // not sent.
                if (lastOne) {
                    val productFeatureString = Gson().toJson(this@FeatureAdapter.list)
                    selectProductFeature(productFeatureString)
                    Log.e("<<<<Done", "DONE")
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }


    }

    inner class FeatureHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        val spinner: Spinner = itemView.findViewById(R.id.spin_feature)
        val featureName: TextView = itemView.findViewById(R.id.txt_featureName)

    }

    /**
     * s is the JSON array of property ids, and the language comes from the preferences.
     */
    fun selectProductFeature(s: String) {
        val api = RetroWeb.getClient
        api.selectGroup(mLanguagePrefManager.appLanguage!!, layoutId, s)
            .enqueue(object : Callback<SelectGroupResponse> {
                override fun onResponse(call: Call<SelectGroupResponse>, response: Response<SelectGroupResponse>) {

                    if (response.isSuccessful) {
                        // Receivers registered for the updateProduct action get the result.
                        // Success carries the body's date under groupSelected, and failure carries
                        // its msg.
                        val intent = Intent("updateProduct")
                        if (response.body()!!.isValue) {
                            intent.putExtra("type", "success")
                            intent.putExtra("groupSelected", response.body()!!.date)

                        } else {
                            intent.putExtra("type", "fail")
                            intent.putExtra("msg", response.body()!!.msg)

                        }
                        // No broadcast is sent for a non-success status.
                        LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent)
                    }
                }

                // Network failures are reported and no broadcast is sent.
                override fun onFailure(call: Call<SelectGroupResponse>, t: Throwable) {
                    CommonUtil.handleException(mcontext, t)

                }
            })

    }

}
