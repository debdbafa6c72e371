/*
 * Queries stock-transfer records in the "Odonto" unit through the inherited listByFields, which
 * receives a map of filters and a sort clause. Ordinary entries pair a property path such as
 * "material.item" with a value. Raw condition text is stored as a key whose value is
 * "FILTRO_GENERICO_QUERY". The two period methods first look up the company's locations by
 * description, then write those ids and formatted dates straight into that condition text. Each
 * method catches every exception, logs it and returns null instead of rethrowing.
 */
package br.com.melrator.transferenciaEstoque.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.common.util.Utils;
import br.com.melrator.local.LocalSingleton;
import br.com.melrator.odonto.entity.Estoque;
import br.com.melrator.odonto.entity.Item;
import br.com.melrator.odonto.entity.Local;
import br.com.melrator.odonto.entity.Material;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.TransferenciaEstoque;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TransferenciaEstoqueBO extends BO<TransferenciaEstoque> {

	private Logger log = Logger.getLogger(TransferenciaEstoque.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Binds the BO to the "Odonto" unit, and setClazz makes the inherited queries work on
	 * TransferenciaEstoque.
	 */
	public TransferenciaEstoqueBO() {
		super("Odonto");
		this.setClazz(TransferenciaEstoque.class);
	}

	/**
	 * Lists transfers into or out of the company's "Em Lavagem" location. If that lookup yields
	 * null, getId throws, and the catch makes the method return null.
	 */
	public List<TransferenciaEstoque> listAllLavagensByPeriodo(Date inicio, Date fim, Date dataDevolucaoInicio, Date dataDevolucaoFim, Long idEmpresa, Item item, Profissional profissional) throws Exception {
		try {

			Local emLavagem = LocalSingleton.getInstance().getBo().getLocalPorDescricao(idEmpresa, "Em Lavagem");

			Map<String, Object> parametros = new HashMap<String, Object>();

			// The location filter is always applied and matches either side of a transfer.
			parametros.put("(o.estoqueDestino.local.id = " + emLavagem.getId() + " or o.estoqueOrigem.local.id = " + emLavagem.getId() + " )", "FILTRO_GENERICO_QUERY");

			String periodo = null;
			// A window is used only when both of its bounds are given; a single bound is ignored.
			if (inicio != null && fim != null) {
				Calendar c = Calendar.getInstance();
				c.setTime(fim);
				// Pushes the end forward one day. An end at midnight of day D becomes midnight of
				// D+1, so transfers later on day D still match.
				c.add(Calendar.DATE, 1);
				fim = c.getTime();
				// The start/end window keeps only transfers whose destination is the washing
				// location.
				periodo = "(o.data between '" + Utils.dateToString(inicio, "yyyy-MM-dd HH:mm:ss") + "' and '" + Utils.dateToString(fim, "yyyy-MM-dd HH:mm:ss") + "' and o.estoqueDestino.local.id = " + emLavagem.getId() + " ) ";
			}

			if (dataDevolucaoInicio != null && dataDevolucaoFim != null) {
				Calendar c = Calendar.getInstance();
				c.setTime(dataDevolucaoFim);
				c.add(Calendar.DATE, 1);
				dataDevolucaoFim = c.getTime();
				// The return window is matched on o.data, limited to transfers leaving the washing
				// location; with both windows given, a transfer in either one is listed.
				String devolucao = "(o.data between '" + Utils.dateToString(dataDevolucaoInicio, "yyyy-MM-dd HH:mm:ss") + "' and '" + Utils.dateToString(dataDevolucaoFim, "yyyy-MM-dd HH:mm:ss") + "' and o.estoqueOrigem.local.id = " + emLavagem.getId() + ") ";
				// Joins the two windows with OR when both are present; otherwise it keeps
				// whichever one exists.
				periodo = periodo == null ? devolucao : "(" + periodo + " or " + devolucao + ")";

			}
			// With no complete window, only the location, item and professional filters remain.
			if (periodo != null) {
				parametros.put(periodo, "FILTRO_GENERICO_QUERY");
			}

			if (item != null) {
				parametros.put("material.item", item);
			}
			if (profissional != null) {
				parametros.put("profissional", profissional);
			}
			// Newest transfers come first.
			return this.listByFields(parametros, new String[] { "data desc" });
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listAllLavagensByPeriodo", e);
		}
		return null;
	}

	/**
	 * Lists transfers touching any of three sterilization locations, each looked up by
	 * description. If any lookup yields null, the method returns null.
	 */
	public List<TransferenciaEstoque> listAllEsterilizacoesByPeriodo(Date inicio, Date fim, Date dataDevolucaoInicio, Date dataDevolucaoFim, Long idEmpresa, Item item, Profissional profissional) throws Exception {
		try {

			Local paraEsterilizar = LocalSingleton.getInstance().getBo().getLocalPorDescricao(idEmpresa, "Para Esterilizar");

			Local emEsterilizacao = LocalSingleton.getInstance().getBo().getLocalPorDescricao(idEmpresa, "Em Esterilização");

			Local empacotado = LocalSingleton.getInstance().getBo().getLocalPorDescricao(idEmpresa, "Empacotado");

			// Builds the IN list; ids 3, 7 and 9 give "3, 7, 9".
			String ids = paraEsterilizar.getId() + ", " + emEsterilizacao.getId() + ", " + empacotado.getId();

			Map<String, Object> parametros = new HashMap<String, Object>();

			parametros.put("(o.estoqueDestino.local.id IN (" + ids + ") or o.estoqueOrigem.local.id IN (" + ids + ") )", "FILTRO_GENERICO_QUERY");

			if (inicio != null && fim != null) {
				Calendar c = Calendar.getInstance();
				c.setTime(fim);
				c.add(Calendar.DATE, 1);
				fim = c.getTime();
				// Unlike listAllLavagensByPeriodo, this window is its own map entry and is not
				// OR'd with the return window. It also requires origin "Para Esterilizar".
				parametros.put("(o.data between '" + Utils.dateToString(inicio, "yyyy-MM-dd HH:mm:ss") + "' and '" + Utils.dateToString(fim, "yyyy-MM-dd HH:mm:ss") + "' and o.estoqueOrigem.local.id = " + paraEsterilizar.getId() + " ) ", "FILTRO_GENERICO_QUERY");
			}
			// Like the start/end window, this end date is pushed forward a day; it is matched on
			// dataDevolucao, not data.
			if (dataDevolucaoInicio != null && dataDevolucaoFim != null) {
				Calendar c = Calendar.getInstance();
				c.setTime(dataDevolucaoFim);
				c.add(Calendar.DATE, 1);
				dataDevolucaoFim = c.getTime();
				parametros.put("(o.dataDevolucao between '" + Utils.dateToString(dataDevolucaoInicio, "yyyy-MM-dd HH:mm:ss") + "' and '" + Utils.dateToString(dataDevolucaoFim, "yyyy-MM-dd HH:mm:ss") + "' and o.estoqueOrigem.local.id = " + paraEsterilizar.getId() + " ) ", "FILTRO_GENERICO_QUERY");
			}
			if (item != null) {
				parametros.put("material.item", item);
			}
			if (profissional != null) {
				parametros.put("profissional", profissional);
			}
			return this.listByFields(parametros, new String[] { "data desc" });
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listAllEsterilizacoesByPeriodo", e);
		}
		return null;
	}

	/**
	 * Lists transfers leaving the given stock, newest first. Failures go to the log4j logger, and
	 * the method returns null.
	 */
	public List<TransferenciaEstoque> listByEstoqueOrigem(Estoque estoque) throws Exception {
		try {
			Map<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("estoqueOrigem", estoque);
			return this.listByFields(parametros, new String[] { "data desc" });
		} catch (Exception e) {
			this.log.error("Erro no listByEstoqueOrigem", e);
		}
		return null;
	}

	/**
	 * Same as listByEstoqueOrigem, but filters on the destination stock.
	 */
	public List<TransferenciaEstoque> listByEstoqueDestino(Estoque estoque) throws Exception {
		try {
			Map<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("estoqueDestino", estoque);
			return this.listByFields(parametros, new String[] { "data desc" });
		} catch (Exception e) {
			this.log.error("Erro no listByEstoqueDestino", e);
		}
		return null;
	}

	/**
	 * Lists the given material's transfers, newest first; it returns null on failure.
	 */
	public List<TransferenciaEstoque> listByMaterial(Material material) throws Exception {
		try {
			Map<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("material", material);
			return this.listByFields(parametros, new String[] { "data desc" });
		} catch (Exception e) {
			this.log.error("Erro no listByMaterial", e);
		}
		return null;
	}

}
