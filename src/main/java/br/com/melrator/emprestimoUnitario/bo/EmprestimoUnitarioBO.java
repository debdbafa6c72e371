/*
 * Queries EmprestimoUnitario records for one company by building a map of field names to values
 * and passing it to the inherited listByFields, sometimes with an ordering. A key paired with the
 * marker FILTRO_GENERICO_QUERY is raw query text rather than a field, which is how the date cutoff
 * and the positive-quantity condition are added. Every query method catches any exception, logs it
 * and returns null, so callers must handle null as well as an empty list.
 */
package br.com.melrator.emprestimoUnitario.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.common.util.Utils;
import br.com.melrator.dominio.DominioSingleton;
import br.com.melrator.odonto.entity.Agendamento;
import br.com.melrator.odonto.entity.Dominio;
import br.com.melrator.odonto.entity.EmprestimoUnitario;
import br.com.melrator.odonto.entity.Material;
import br.com.melrator.odonto.entity.Profissional;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class EmprestimoUnitarioBO extends BO<EmprestimoUnitario> {

	private Logger log = Logger.getLogger(EmprestimoUnitario.class);

	private static final long serialVersionUID = 1L;
	
	/**
	 * Binds the BO to the "Odonto" name and to EmprestimoUnitario as its entity class.
	 */
	public EmprestimoUnitarioBO() {
		super("Odonto");
		setClazz(EmprestimoUnitario.class);
	}
	
	/**
	 * Delegates to listByEmpresa, so the date cutoff applies here too.
	 */
	public List<EmprestimoUnitario> listAll(Long idEmpresa) throws Exception {
		return listByEmpresa(idEmpresa);
	}
	
	public List<EmprestimoUnitario> listByEmpresa(Long idEmpresa) throws Exception {
		try {
			Map<String, Object> parametros = new HashMap<String, Object>();
	        parametros.put("idEmpresa", idEmpresa);
	        // The cutoff is now minus N days, with N read from the domain entry
	        // reserva/diasadm/listaadm, or 1 when no entry exists. For example, a valor of "7"
	        // gives a cutoff seven days before now, so only records whose dataEntrega is later are
	        // kept. A non-numeric valor makes parseInt throw, which ends in the catch below.
	        Calendar cal	= Calendar.getInstance();
	        Dominio d 		= DominioSingleton.getInstance().getBo().findByEmpresaAndObjetoAndTipoAndNome("reserva", "diasadm", "listaadm");
	        cal.add(Calendar.DAY_OF_MONTH, -1 * (d != null ? Integer.parseInt(d.getValor()) : 1));
	        // The key is raw query text, marked by the FILTRO_GENERICO_QUERY value.
	        parametros.put(" o.dataEntrega > '" + Utils.dateToString(cal.getTime(), "yyyy-MM-dd HH:mm:ss") + "'",
					"FILTRO_GENERICO_QUERY");
	        return listByFields(parametros);
        } catch (Exception e) {
        	LogIntelidenteSingleton.getInstance().makeLog("Erro no listByEmpresa", e);
	        return null;
        }
		
	}
	public List<EmprestimoUnitario> listByAgendamento(Agendamento agendamento, Long idEmpresa) throws Exception {
		try {
			Map<String, Object> parametros = new HashMap<String, Object>();
	        parametros.put("idEmpresa", idEmpresa);
	        // Matches the given Agendamento as a field value, alongside the company filter.
	        parametros.put("agendamento", agendamento);
	        return listByFields(parametros);
        } catch (Exception e) {
        	LogIntelidenteSingleton.getInstance().makeLog("Erro no listByAgendamento", e);
	        return null;
        }
	}

	public List<EmprestimoUnitario> listByProfissionalAndStatusAndMaterial(Profissional profissional, Material material, Long idEmpresa) {
		try {
			Map<String, Object> parametros = new HashMap<String, Object>();
	        parametros.put("idEmpresa", idEmpresa);
	        parametros.put("profissional", profissional);
	        // Status is fixed to "EN", and the dataEntrega desc ordering puts the most recent
	        // matching record at index 0.
	        parametros.put("status", "EN");
	        parametros.put("material", material);
	        return listByFields(parametros, new String[] {"dataEntrega desc"});
        } catch (Exception e) {
        	LogIntelidenteSingleton.getInstance().makeLog("Erro no listByProfissionalAndStatusAndMaterial", e);
	        return null;
        }
	}

	public List<EmprestimoUnitario> listByEmpresaAndMaterialComQuantidade(Long idEmpresa, Material material) throws Exception {
		try {
			Map<String, Object> parametros = new HashMap<String, Object>();
	        parametros.put("idEmpresa", idEmpresa);
	        parametros.put("material", material);	        
	        parametros.put("status", "EN");
	        // The raw condition keeps only records with a positive quantidade, in addition to
	        // status "EN".
	        parametros.put("o.quantidade > 0",
					"FILTRO_GENERICO_QUERY");
	        return listByFields(parametros);
        } catch (Exception e) {
        	// Unlike the other methods, this one logs through the log4j logger field rather than
        	// LogIntelidenteSingleton.
        	log.error("Erro no listByEmpresa", e);
	        return null;
        }
	}	
	
	/**
	 * The status comes from the caller here, unlike the fixed "EN" in the other filters; results
	 * are ordered newest dataEntrega first.
	 */
	public List<EmprestimoUnitario> listByStatus(String status, Long idEmpresa) {
		try {
			Map<String, Object> parametros = new HashMap<String, Object>();
	        parametros.put("idEmpresa", idEmpresa);
	        parametros.put("status", status);
	        return listByFields(parametros, new String[] {"dataEntrega desc"});
        } catch (Exception e) {
        	LogIntelidenteSingleton.getInstance().makeLog("Erro no listByEmpresa", e);
	        return null;
        }
	}
}
