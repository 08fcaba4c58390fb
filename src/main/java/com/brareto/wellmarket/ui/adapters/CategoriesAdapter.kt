/*
 * Shows category tiles with a Glide-loaded image and a name, inflating whatever layout the caller
 * passes as layoutId so one adapter can back different screens. Tapping a tile opens
 * SingleCategoryActivity with the category's id and name as extras, then runs a slide-up
 * transition on the same context.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.CategoriesModel
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.activities.SingleCategoryActivity
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView

class CategoriesAdapter(context: Context, data: ArrayList<CategoriesModel>, layoutId: Int) :
    ParentRecyclerAdapter<CategoriesModel>(context, data, layoutId) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        // Whatever layoutId is given must contain image_category and txt_categoryName, because
        // CategoriesHolder looks up both.
        val v =
            LayoutInflater.from(mcontext).inflate(this.layoutId, parent, false)
        return CategoriesHolder(v)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val categoriesModel = data[position]
        val categoriesHolder = holder as CategoriesHolder

        Glide.with(mcontext).load(categoriesModel.image).into(categoriesHolder.categoryImage)
        categoriesHolder.categoryName.text = categoriesModel.name

        // categoriesModel is captured on each bind, so a recycled view always opens the category
        // it currently shows.
        holder.itemView.setOnClickListener{
            val intent = Intent(mcontext, SingleCategoryActivity::class.java)
            intent.putExtra("categoryId", categoriesModel.id)
            intent.putExtra("categoryName", categoriesModel.name)
            mcontext.startActivity(intent)
            // Runs after startActivity so the transition applies to the launch just requested.
            MyAnimations.animateSlideUp(mcontext)
        }
    }

    /**
     * Nested rather than inner, since it uses no adapter state.
     */
    class CategoriesHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        /**
         * Found as CircleImageView but held as ImageView, which is all Glide's into() needs.
         */
        val categoryImage: ImageView = itemView.findViewById<CircleImageView>(R.id.image_category)
        val categoryName: TextView = itemView.findViewById(R.id.txt_categoryName)

    }
}
